package contactus

/** Held by contactUsRepositoryImpl; no screen sends a contact-us message yet. */
class ContactUsRepositoryImpl
