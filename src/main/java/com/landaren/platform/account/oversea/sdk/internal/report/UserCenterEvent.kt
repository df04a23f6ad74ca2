/*
 * Constants describing the account center report: two stages, two result values, a name and an
 * action id.
 */
package com.landaren.platform.account.oversea.sdk.internal.report

object UserCenterEvent {
    const val STAGE_ENABLE = 1
    const val STAGE_OPEN = 2
    const val RESULT_V1 = 0
    const val RESULT_V2 = 1
    const val NAME = "accountCenter"
    const val ACTION_ID = 1032
}
