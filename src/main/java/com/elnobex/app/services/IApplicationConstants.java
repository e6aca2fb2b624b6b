package com.elnobex.app.services;

/**
 * Path json application service.
 */
public interface IApplicationConstants {

    /**
     * ApplicationService.expandMacro expands this path, which keeps its leading slash.
     */
    String APPLICATION_JSON = "/json/{idapplication}/application.json";
}
