package com.pririrex.monitor.thread

enum class ContainerType { KSerial, KMain }
