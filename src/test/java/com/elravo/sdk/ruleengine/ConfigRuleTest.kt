package com.elravo.sdk.ruleengine

import com.elravo.baseutil.Md5Utils
import com.elravo.sdk.business.fetchad.NoahAds
import com.elravo.sdk.business.ruleengine.RulerManager
import com.elravo.sdk.ruleengine.config.RuleEngineConfigManager
import com.elravo.sdk.service.ServiceBootstrap
import org.json.JSONArray
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** A rule of a slot's config ("rule_engine"), evaluated by the rule engine service on the request's input ($) and the rule's server data (#). */
@RunWith(RobolectricTestRunner::class)
class ConfigRuleTest {
    private fun config(rule: String, md5: String) = JSONArray().put(JSONObject().put("name", "floor").put("scene", "floor_price_model")
        .put("rule_and_data", rule).put("rule_and_data_md5", md5)).toString()

    @Test
    fun aSignedRuleEvaluatesTrueAndFalseAndAnUnsignedOneIsDropped() {
        NoahAds.task()
        val rule = """{"server_data":{"min_price":10},"rule":["if",[">=","${'$'}{price}","#{min_price}"],true,false]}"""
        RuleEngineConfigManager.getInstance().onConfigChanged("noah-reward", config(rule, Md5Utils.md5(rule)), 0)
        RuleEngineConfigManager.getInstance().onConfigChanged("noah-other", config(rule, "0"), 0)
        val engine = ServiceBootstrap.getRuleEngineService()
        fun eval(slot: String, price: Int) = engine.evaluate(null, slot, "floor_price_model", JSONObject().put("price", price))
        assertEquals(true, eval("noah-reward", 15))
        assertEquals(false, eval("noah-reward", 5))
        assertNull(eval("noah-other", 15))
        // the business rulers ask the engine only while the config's common_rule_enable is 1 (off here)
        assertEquals(-402, RulerManager.getInstance().evaluateByName<Number>("floor_price_model", "noah-reward").errorCode)
    }

    @Test
    fun splitCutsAtItsDelimiterAsWritten() {
        NoahAds.task()
        val rule = """{"server_data":{},"rule":["split","${'$'}{v}","."]}"""
        RuleEngineConfigManager.getInstance().onConfigChanged("noah-reward", config(rule, Md5Utils.md5(rule)), 0)
        val parts = ServiceBootstrap.getRuleEngineService().evaluate(null, "noah-reward", "floor_price_model", JSONObject().put("v", "a.b|c"))
        assertEquals(listOf("a", "b|c"), parts)
    }
}
