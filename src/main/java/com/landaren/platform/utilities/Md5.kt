package com.landaren.platform.utilities

import java.security.MessageDigest

/** The MD5 of the UTF-8 text, in lower-case hex. */
fun md5(text: String): String =
    MessageDigest.getInstance("MD5").digest(text.toByteArray()).joinToString("") { "%02x".format(it) }
