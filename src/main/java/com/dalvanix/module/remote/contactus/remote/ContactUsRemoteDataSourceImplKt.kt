package com.dalvanix.module.remote.contactus.remote

/**
 * One shared instance, created when first read; later reads return that same object.
 */
val contactUsRemoteDataSourceImpl: ContactUsRemoteDataSourceImpl by lazy { ContactUsRemoteDataSourceImpl() }
