package com.velvidex.b.base.utlis.realname

import java.time.LocalDate
import java.time.Period
import java.time.format.DateTimeFormatter
import java.time.format.ResolverStyle

/**
 * 从18位身份证号取出生日期与年龄
 */
class IDCardInfoExtractor(private val idCard: String) {

    fun getAge(): Int {
        val birthday = birthday(idCard.trim()) ?: return 0
        return Period.between(birthday, LocalDate.now()).years
    }

    companion object {
        private val FORMAT = DateTimeFormatter.ofPattern("uuuuMMdd").withResolverStyle(ResolverStyle.STRICT)

        fun birthday(id: String): LocalDate? =
            runCatching { LocalDate.parse(id.substring(6, 14), FORMAT) }.getOrNull()?.takeIf { !it.isAfter(LocalDate.now()) }
    }
}
