/*
 * Declares two empty classes, AssistantAdapter and AssistantApiService, with no members.
 */
package app.main.ui.assistant

class AssistantAdapter

class AssistantApiService
