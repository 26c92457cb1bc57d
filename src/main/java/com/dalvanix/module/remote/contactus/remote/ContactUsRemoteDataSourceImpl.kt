/*
 * Exposes one lazily created ContactUsRemoteDataSourceImpl, built on first access and shared
 * afterwards.
 */
package com.dalvanix.module.remote.contactus.remote

import com.dalvanix.module.remote.contactus.remote.ContactUsRemoteDataSourceImpl

val contactUsRemoteDataSourceImpl: ContactUsRemoteDataSourceImpl by lazy { ContactUsRemoteDataSourceImpl() }
