/*
 * Engine personalities, chosen by menu position and read by the search.
 */
package com.torsanex.aseanpro.engine;

public enum EngineType { MAHARLIKA, BAG_IW_WARRIOR, IGOROT_PARK_GAMBIT, GILIW_DOT_COM, ALEX_VALDEZ, GREEDY, RANDOM }
