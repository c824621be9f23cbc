/*
 * Runs AccountRepository's sign-up, login and member-info calls end to end against StubApiServer
 * and checks the Result each call's LiveData delivers. setUp starts and resets the server and
 * stores a fresh CLIENT_ID and an empty USER_TOKEN, so every test begins without a login and with
 * a client id no other test used. params builds each request from RequestHelper's common
 * parameters, and await blocks until the LiveData answers; signUp and logIn combine the two, and
 * an account must be signed up before it can log in. Successes are read with getOrThrow, failures
 * with exceptionOrNull and a type check.
 */
package com.bratedex.cybercube.network

import androidx.lifecycle.LiveData
import com.bratedex.cybercube.exception.BusinessException
import com.bratedex.cybercube.exception.BusinessKickedException
import com.bratedex.cybercube.repository.AccountRepository
import com.bratedex.cybercube.storage.MmkvDataManager
import com.bratedex.cybercube.stub.StubApiServer
import com.bratedex.cybercube.util.RequestHelper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLooper

/**
 * The repositories against the stub API server: each call signs and encrypts its request through
 * the native aes_whitebox library and parses the server's decrypted answer.
 */
@RunWith(RobolectricTestRunner::class)
class RepositoryCallsTest {

    private val app = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        StubApiServer.start()
        StubApiServer.reset()
        // The nanoTime suffix gives each test its own CLIENT_ID, "client-" followed by the current
        // nanosecond count, so no two tests send the same id.
        MmkvDataManager.getSettingsStorage()?.encode("CLIENT_ID", "client-" + System.nanoTime())
        // Clears any token stored by an earlier test's login, so the first call of a test goes out
        // without one.
        MmkvDataManager.getSettingsStorage()?.encode("USER_TOKEN", "")
    }

    /**
     * The extra pairs are put after the common parameters, so an extra whose key matches a common
     * one replaces it; apply hands back the same map holding both.
     */
    private fun params(vararg extra: Pair<String, String>) = RequestHelper.buildCommonParams(app).apply { putAll(extra) }

    /** The first value the request's LiveData gives, once the call has come back. */
    private fun <T> LiveData<T>.await(): T {
        var value: T? = null
        // The observer keeps the latest value it is given, so a LiveData that only ever emits null
        // counts the same as no answer.
        observeForever { value = it }
        val end = System.currentTimeMillis() + 10_000
        while (value == null && System.currentTimeMillis() < end) {
            // LiveData hands values to observers on the main thread, which Robolectric runs only
            // when told to; each round runs the queued main-thread tasks and then sleeps 20 ms so
            // the request's background work can go on, about 500 rounds before the 10 s limit.
            ShadowLooper.idleMainLooper()
            Thread.sleep(20)
        }
        // After 10 s without a value the test fails with "no answer" instead of hanging.
        return value ?: throw AssertionError("no answer")
    }

    private fun signUp(username: String, password: String) = AccountRepository.doSignup(
        params("username" to username, "password" to password, "confirm_password" to password, "recomm_code" to ""), null
    ).await()

    private fun logIn(username: String, password: String) = AccountRepository.doLogin(
        params("username" to username, "password" to password, "otpcode" to "", "recomm_code" to ""), null
    ).await()

    @Test
    fun signupReturnsTheNewAccount() {
        // getOrThrow rethrows the call's failure, so a rejected sign-up fails the test with that
        // exception.
        val user = signUp("mia@example.com", "Cube2024").getOrThrow()
        assertEquals(200, user.code)
        assertEquals("mia@example.com", user.result.userInfo.username)
        assertEquals(1, user.result.userInfo.level)
        // These pin the answer's shape: a 32-character token and a 6-character codeInfo code.
        assertEquals(32, user.result.token.length)
        assertEquals(6, user.result.codeInfo.code.length)
    }

    @Test
    fun loginReturnsATokenAndAWrongPasswordTheServersMessage() {
        signUp("noah@example.com", "Cube2024").getOrThrow()
        val user = logIn("noah@example.com", "Cube2024").getOrThrow()
        assertEquals("noah@example.com", user.result.userInfo.username)

        // A wrong password does not throw here; the LiveData delivers a failed Result whose
        // BusinessException carries the server's message text.
        val failure = logIn("noah@example.com", "wrong-one").exceptionOrNull()
        assertTrue(failure is BusinessException)
        assertEquals("The password is wrong", failure!!.message)
    }

    @Test
    fun aReplacedTokenComesBackAsKicked() {
        signUp("emma@example.com", "Cube2024").getOrThrow()
        val first = logIn("emma@example.com", "Cube2024").getOrThrow().result.token
        // The second login of the same account issues a new token, and the one kept in first is
        // expected to be refused from then on.
        logIn("emma@example.com", "Cube2024").getOrThrow()
        // Writing the old token back makes it the one the next request sends.
        MmkvDataManager.getSettingsStorage()?.encode("USER_TOKEN", first)

        val failure = AccountRepository.getMemberInfo(params(), null).await().exceptionOrNull()
        // failure.toString() is the assertion message, so a wrong exception type, or null after a
        // success, shows what came back.
        assertTrue(failure.toString(), failure is BusinessKickedException)
    }
}
