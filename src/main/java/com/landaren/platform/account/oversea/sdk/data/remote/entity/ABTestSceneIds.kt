package com.landaren.platform.account.oversea.sdk.data.remote.entity

/** The scene ids of one A/B app; toString() gives them as sent in scene_id. */
interface ABTestSceneIds
