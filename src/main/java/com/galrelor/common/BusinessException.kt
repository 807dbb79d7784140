/*
 * Carries an ErrorCode and uses its message as the exception message.
 */
package com.galrelor.common

class BusinessException(val errorCode: ErrorCode) : RuntimeException(errorCode.message)
