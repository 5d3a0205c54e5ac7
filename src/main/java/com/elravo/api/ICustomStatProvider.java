package com.elravo.api;

import java.util.HashMap;

public interface ICustomStatProvider {
    void stat(String event, HashMap<String, String> params);
}
