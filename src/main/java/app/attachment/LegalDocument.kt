/*
 * Pairs each legal or contact page's display title with its server path; the declaration order
 * fixes the order of values().
 */
package app.attachment

/** The app's legal and contact pages, served by the app's server under [path]. */
enum class LegalDocument(val title: String, val path: String) {
    ABOUT_US("About us", "legal/about-us"),
    PRIVACY_POLICY("Privacy policy", "legal/privacy-policy"),
    TOU("Terms of use", "legal/terms-of-use"),
    CONTACT_US("Contact us", "legal/contact-us")
}
