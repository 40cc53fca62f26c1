// Stand-in for AWS Mobile Client's UserState / UserStateDetails (see AWSMobileClient).
package com.amazonaws.mobile.client

enum class UserState { SIGNED_IN, SIGNED_OUT, SIGNED_OUT_FEDERATED_TOKENS_INVALID, SIGNED_OUT_USER_POOLS_TOKENS_INVALID, GUEST, UNKNOWN }

class UserStateDetails(val userState: UserState, val details: Map<String, String>)
