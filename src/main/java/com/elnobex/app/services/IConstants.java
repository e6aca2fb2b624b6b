package com.elnobex.app.services;

public interface IConstants {
    /**
     * BROADCAST pattern per la sincronizzazione. Intent filter utilizzato per inviare ed
     * intercettare i broadcast relativi all'aggiornamento.
     */
    String BROADCAST_UPDATE_ACTION = "com.elnobex.app.update.BROADCAST";
    
    /**
     * Chiave di invio recupero dello stato di aggiornamento.
     */
    String BROADCAST_UPDATE_STATUS = "com.elnobex.app.update.STATUS";

    /**
     * Chiave di invio recupero totale aggiornamento.
     */
    String BROADCAST_UPDATE_TOTAL = "com.elnobex.app.update.TOTAL";

    /**
     * Chiave di invio recupero corrente di aggiornamento.
     */
    String BROADCAST_UPDATE_CURRENT = "com.elnobex.app.update.CURRENT";

    /**
     * Stato di aggiornamento in corso.
     */
    String UPDATE_PROGRESS = "PROGRESS";    

    /**
     * Stato di aggiornamento completato.
     */
    String UPDATE_COMPLETED = "COMPLETED";    

    /**
     * Chiave bundle tra activity e fragment
     */
    String BUNDLE = "application";
    
    String DRAWER = "drawer.json";
    
    String TINT_LIGHT = "tint_light.json";
    
    String TINT_DARK = "tint_dark.json";
    
    /**
     * Unlike APPLICATION_JSON, this path has no leading slash, and {idapplication} must be
     * replaced before use.
     */
    String STACK = "json/{idapplication}/stack/stack.json";
}
