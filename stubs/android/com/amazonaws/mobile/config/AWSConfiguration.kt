// Stand-in for AWS core's AWSConfiguration: holds the context; no awsconfiguration.json is read.
package com.amazonaws.mobile.config

import android.content.Context

class AWSConfiguration(val context: Context)
