/*
 * Provides one ContactUsRepositoryImpl, created on first access and then reused.
 */
package com.dalvanix.module.remote.contactus.remote

import contactus.ContactUsRepositoryImpl

val contactUsRepositoryImpl: ContactUsRepositoryImpl by lazy { ContactUsRepositoryImpl() }
