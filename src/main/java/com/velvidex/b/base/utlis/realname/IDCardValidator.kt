package com.velvidex.b.base.utlis.realname

/**
 * 18位身份证号校验: 前17位数字、出生日期有效、末位校验码(GB 11643)
 */
class IDCardValidator {

    fun isValidate18IdCard(idCard: String): Boolean {
        val id = idCard.trim().uppercase()
        if (!id.matches(Regex("\\d{17}[\\dX]"))) return false
        if (IDCardInfoExtractor.birthday(id) == null) return false
        val sum = (0 until 17).sumOf { (id[it] - '0') * WEIGHTS[it] }
        return CHECK_CODES[sum % 11] == id[17]
    }

    companion object {
        private val WEIGHTS = intArrayOf(7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2)
        private const val CHECK_CODES = "10X98765432"
    }
}
