package com.dalvanix.module.remote.contactus.remote

/** Held by contactUsRemoteDataSourceImpl; no screen sends a contact-us message yet. */
class ContactUsRemoteDataSourceImpl
