// Stand-in for Aliyun SLS Android producer's LogProducerException.
package com.aliyun.sls.android.producer;

public class LogProducerException extends Exception {
}
