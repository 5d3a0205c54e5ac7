package com.elravo.api;

public interface IAdTaskEventListener {
    void onEvent(TaskEvent event);
}
