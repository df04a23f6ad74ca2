package com.landaren.astrolabe.core.startup

/** The server time answer, in milliseconds. */
class CorrectTimeResult(var milliTs: String = "")
