/*
 * Hands out one JsonParser and one Gson, each built once when the class loads.
 */
package com.velsalia.carla.manager;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParser;

/**
 * Shared Gson instances for the JSON columns of an issue's database.
 */
public class GsonManager {

	private static final JsonParser PARSER = new JsonParser();

	private static final Gson GSON = new GsonBuilder().setVersion(1.0).create();

	public static JsonParser getParserInstance() {
		return PARSER;
	}

	public static Gson getGsonInstance() {
		return GSON;
	}
}
