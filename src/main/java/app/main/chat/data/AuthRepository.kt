/*
 * AuthRepository holds both auth services and satisfies CommunicationRepository; ChatRepository
 * has no members.
 */
package app.main.chat.data

import app.main.ui.communication.core.CommunicationRepository

class AuthRepository(val authApi: AuthApi, val flaskApi: AuthApi.FlaskApi) : CommunicationRepository

class ChatRepository
