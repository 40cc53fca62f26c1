/*
 * Declares a callback interface that fixes the generic BaseCallback result type to Any.
 */
package app.assignment.attachment

import core.callback.BaseCallback

interface AttachmentCallback : BaseCallback<Any>
