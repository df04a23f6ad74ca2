/*
 * Robolectric tests of how ABTestManager gets, stores and reads three A/B configs: Google login
 * type, auth login scheme mode and user center. Each test points the SDK at a local StubServer,
 * calls PorteOSNonUI.init through the init helper, and then checks the configs held in memory, the
 * copies saved to local storage and the flags derived from them. Setup runs IO-scheduler work on
 * the calling thread, so results can be asserted as soon as init returns. The manager's configs,
 * the isUiV2Enable flag and the debug switches are static, so setUp and tearDown reset them for
 * every test.
 */
package com.landaren.platform.account.oversea.sdk

import com.landaren.platform.account.oversea.sdk.data.remote.entity.ABAuthLoginSchemeModeEntity
import com.landaren.platform.account.oversea.sdk.data.remote.entity.ABAuthLoginSchemeModeEntity.SchemeMode
import com.landaren.platform.account.oversea.sdk.data.remote.entity.ABGoogleCredentialConfigEntity
import com.landaren.platform.account.oversea.sdk.data.remote.entity.ABGoogleCredentialConfigEntity.GoogleLoginType
import com.landaren.platform.account.oversea.sdk.data.remote.entity.ABUserCenterConfigEntity
import com.landaren.platform.account.oversea.sdk.data.remote.entity.ABUserCenterConfigEntity.UserCenterType
import com.landaren.platform.account.oversea.sdk.data.remote.entity.HYLABTestSceneIds
import com.landaren.platform.account.oversea.sdk.debug.SignInDebugHelper
import com.landaren.platform.account.oversea.sdk.manager.ABTestManager
import com.landaren.platform.account.oversea.sdk.manager.PorteOsEnvironment
import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.schedulers.Schedulers
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLog
import stubs.StubServer

@RunWith(RobolectricTestRunner::class)
class ABTestTest {
    private val stub = StubServer()
    private val app = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        // Points the SDK at the stub; it is set here because every test calls init only after
        // setUp.
        System.setProperty("landaren.host", stub.url)
        // With trampoline, IO work runs synchronously, so nothing is still running when the
        // assertions are made.
        RxJavaPlugins.setIoSchedulerHandler { Schedulers.trampoline() }
        // Clears configs left in static state by an earlier test.
        dropConfigsInMemory()
        ABTestManager.isUiV2Enable = null
    }

    @After
    fun tearDown() {
        stub.stop()
        RxJavaPlugins.reset()
        // These switches are global and override the A/B answers, so they are turned off again for
        // the next test.
        SignInDebugHelper.enableUiSwitch = false
        SignInDebugHelper.enableGoogleSignInSwitch = false
    }

    /** The next read of each config comes from storage. */
    private fun dropConfigsInMemory() {
        ABTestManager.setGoogleLoginTypeConfig(null)
        ABTestManager.setAuthLoginSchemeModeConfig(null)
        ABTestManager.setUserCenterConfig(null)
    }

    /**
     * With product = null, init sends no request (see anotherProductFetchesNothing), so the
     * configs come only from storage.
     */
    private fun init(env: PorteOsEnvironment = PorteOsEnvironment.PROD, product: LandaDorProducts? = LandaDorProducts.HOYOLAB) =
        PorteOSNonUI.init(app, "app_1", "game_global", env, product)

    private fun configs() = listOf(
        ABTestManager.getGoogleLoginTypeConfig(),
        ABTestManager.getAuthLoginSchemeModeConfig(),
        ABTestManager.getUserCenterConfig()
    )

    /**
     * Uses the PROD scene IDs 282, 284 and 287, the same IDs that a PROD fetch returns.
     */
    private fun storeConfigs(google: GoogleLoginType, scheme: SchemeMode, userCenter: UserCenterType) {
        ABGoogleCredentialConfigEntity("282", google).saveToLocal(app)
        ABAuthLoginSchemeModeEntity("284", scheme).saveToLocal(app)
        ABUserCenterConfigEntity("287", userCenter).saveToLocal(app)
    }

    @Test
    fun fetchSetsAndSavesEachAnsweredScene() {
        init()

        val google = ABTestManager.getGoogleLoginTypeConfig()!!
        val scheme = ABTestManager.getAuthLoginSchemeModeConfig()!!
        val userCenter = ABTestManager.getUserCenterConfig()!!
        assertEquals(listOf("282", "284", "287"), listOf(google.configId, scheme.configId, userCenter.configId))
        assertNotNull(google.googleLoginType)
        assertNotNull(scheme.schemeMode)
        assertNotNull(userCenter.userCenterType)
        // Clearing memory and reading again proves that the fetch also saved each config, equal to
        // the one it set.
        dropConfigsInMemory()
        assertEquals(listOf(google, scheme, userCenter), configs())
    }

    @Test
    fun answersComeFromStoredConfigs() {
        init(product = null)
        storeConfigs(GoogleLoginType.CREDENTIAL, SchemeMode.ASSET_LINK_ONLY, UserCenterType.V2)

        assertTrue(ABTestManager.isCredentialEnable)
        assertTrue(ABTestManager.isAuthLoginAssetLinkOnly)
        assertTrue(ABTestManager.isUserCenterV2Enable)
        // Exactly one ReportUtils log is expected so far, and it must end in result=1 while the
        // stored type is CREDENTIAL.
        assertTrue(ShadowLog.getLogsForTag("ReportUtils").single().msg.endsWith("stage=1 result=1"))
        // This stays false while isUiV2Enable is null, even with a V2 user center stored, and
        // turns true once the flag is set.
        assertFalse(ABTestManager.isUiV2Enabled)
        ABTestManager.isUiV2Enable = true
        assertTrue(ABTestManager.isUiV2Enabled)

        ABTestManager.setGoogleLoginTypeConfig(ABGoogleCredentialConfigEntity("282", GoogleLoginType.DEFAULT))
        // A null userCenterType is enough to make isUserCenterV2Enable false.
        ABTestManager.setUserCenterConfig(ABUserCenterConfigEntity("287", null))
        assertFalse(ABTestManager.isCredentialEnable)
        assertFalse(ABTestManager.isUserCenterV2Enable)
        // After switching to DEFAULT, the newest report ends in result=0.
        assertTrue(ShadowLog.getLogsForTag("ReportUtils").last().msg.endsWith("stage=1 result=0"))
    }

    @Test
    fun testEnvironmentSendsTheTestAppAndScenes() {
        init(env = PorteOsEnvironment.TEST)

        // The TEST environment asks for scenes 169, 177 and 179 instead of 282, 284 and 287.
        assertEquals(listOf("169", "177", "179"), listOf(
            ABTestManager.getGoogleLoginTypeConfig()?.configId,
            ABTestManager.getAuthLoginSchemeModeConfig()?.configId,
            ABTestManager.getUserCenterConfig()?.configId
        ))
    }

    @Test
    fun anotherProductFetchesNothing() {
        init(product = null)

        assertTrue(stub.requests.isEmpty())
        assertEquals(listOf(null, null, null), configs())
    }

    @Test
    fun failedFetchKeepsTheStoredConfigs() {
        init(product = null)
        storeConfigs(GoogleLoginType.DEFAULT, SchemeMode.DEFAULT, UserCenterType.V1)
        val stored = configs()
        dropConfigsInMemory()
        // With the stub stopped, the next init's fetch fails, and the configs must stay the stored
        // ones.
        stub.stop()

        init()

        assertEquals(stored, configs())
    }

    @Test
    fun debugSwitchesWinOverTheAnswers() {
        init(product = null)
        storeConfigs(GoogleLoginType.CREDENTIAL, SchemeMode.DEFAULT, UserCenterType.V1)
        ABTestManager.isUiV2Enable = true

        // The switches win even though CREDENTIAL is stored and isUiV2Enable is true.
        SignInDebugHelper.enableGoogleSignInSwitch = true
        SignInDebugHelper.enableUiSwitch = true
        assertFalse(ABTestManager.isCredentialEnable)
        assertFalse(ABTestManager.isUiV2Enabled)
    }

    @Test
    fun sceneIdsDropEmptyIds() {
        // The empty middle ID is dropped, giving "169,179" rather than "169,,179".
        assertEquals("169,179", HYLABTestSceneIds("169", "", "179").toString())
    }
}
