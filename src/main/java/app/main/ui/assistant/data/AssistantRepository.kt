/*
 * Declares AssistantRepository as an interface with no members.
 */
package app.main.ui.assistant.data

interface AssistantRepository
