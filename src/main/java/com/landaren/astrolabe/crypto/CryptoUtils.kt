package com.landaren.astrolabe.crypto

import com.landaren.platform.utilities.md5
import java.util.UUID

object CryptoUtils {
    /**
     * The DS header "t,r,sign": t is the time in seconds, r a random string, and sign the MD5 of
     * "salt=<salt>&t=<t>&r=<r>&b=<content>", so the server can recompute it from the body.
     */
    fun SaltSignNative(content: String, salt: String): String {
        val t = System.currentTimeMillis() / 1000
        val r = UUID.randomUUID().toString().replace("-", "").substring(0, 6)
        return "$t,$r," + md5("salt=$salt&t=$t&r=$r&b=$content")
    }
}
