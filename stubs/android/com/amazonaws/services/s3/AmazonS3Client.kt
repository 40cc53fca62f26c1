// Stand-in for AWS S3's AmazonS3Client: the stand-in TransferUtility uploads to the app's server setting.
package com.amazonaws.services.s3

import com.amazonaws.auth.AWSCredentialsProvider

class AmazonS3Client(val credentialsProvider: AWSCredentialsProvider)
