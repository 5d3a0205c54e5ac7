/*
 * Mutable pair of time and money strings. The _2 setters return this so calls can chain, e.g.
 * MCash(a, b).setTime_2(t).setMoney_2(m).
 */
package com.velvidex.b.base.clip

class MCash (
    var time: String,
    var money: String
) {
    override fun toString(): String {
        return "MCash{" +
                "time='" + time + '\'' +
                ", money='" + money + '\'' +
                '}'
    }

    fun setTime_2(time: String): MCash {
        this.time = time
        return this
    }

    fun setMoney_2(money: String): MCash {
        this.money = money
        return this
    }
}
