package com.landaren.astrolabe.core

/**
 * The plugins the host app runs; their names, ids and versions go with each ACC config request.
 */
class APM(val allPlugins: List<IPlugin>)

interface IPlugin {
    val NAME: String
    val ID: Int
    val VERSION: String
}
