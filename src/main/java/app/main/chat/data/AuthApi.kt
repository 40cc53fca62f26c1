/*
 * Declares no endpoints; the outer and nested interfaces serve only as types for AuthRepository.
 */
package app.main.chat.data

/** Retrofit services built by RetrofitAuthDefinition / RetrofitFlaskDefinition. */
interface AuthApi {
    interface FlaskApi
}
