@file:JvmName("AdFactoryKt")

package com.moloco.sdk.internal

const val MOLOCO_TEST_AD_UNIT_ID = "moloco_test_placement"
