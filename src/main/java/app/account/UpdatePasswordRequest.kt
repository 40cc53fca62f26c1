package app.account

/** Body of ChangePasswordApi.updatePassword. */
class UpdatePasswordRequest(val password: String)
