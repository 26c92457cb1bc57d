package app.format

import java.util.Locale

/**
 * Formatting in one locale; TripInfoExpandableAdapter keeps one for the context's locale.
 */
class LocaleFormatter(val locale: Locale)
