package com.ixtavio.cmn.func.dl.base.task;

// One part of a split download.
public class SubTask {
}
