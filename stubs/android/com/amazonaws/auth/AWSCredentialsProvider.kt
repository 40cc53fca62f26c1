// Stand-in for AWS core's AWSCredentialsProvider (marker: the stand-in S3 client needs no keys).
package com.amazonaws.auth

/**
 * Unlike the AWS SDK interface, this declares no getCredentials or refresh.
 */
interface AWSCredentialsProvider
