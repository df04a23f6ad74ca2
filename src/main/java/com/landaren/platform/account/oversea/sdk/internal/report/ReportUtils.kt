package com.landaren.platform.account.oversea.sdk.internal.report

import com.landaren.platform.account.oversea.sdk.internal.shared.logging.LogUtils

object ReportUtils {
    private const val TAG = "ReportUtils"

    /** Reports whether the user center is V2, as one UserCenterEvent to the SDK log. */
    fun reportUserCenterEnable(enable: Boolean) {
        val result = if (enable) UserCenterEvent.RESULT_V2 else UserCenterEvent.RESULT_V1
        LogUtils.i(
            "event=${UserCenterEvent.NAME} action_id=${UserCenterEvent.ACTION_ID} " +
                "stage=${UserCenterEvent.STAGE_ENABLE} result=$result",
            tag = TAG
        )
    }
}
