package com.norlaria.emalyticsebuilder.util;

/**
 * Contract for objects that write and restore their state as JSON, either as a string or as a file
 * at a given path.
 */
public interface IJsonSerializable {
	
	/**
	 * Returns a JSON string representation of this object.
	 *
	 * @return A JSON-formatted string.
	 */
	public String exportJsonString();

	
	 /**
	   * Creates this object from an JSON string.
	   *
	   * @param jsonString The JSON-formatted string.
	   */
	  public void importJsonString(String jsonString);

	
	/**
	 * Writes this object as JSON to the given file.
	 */
	public boolean exportJsonFile(String path);
	
	/**
	 * Reads this object from the given JSON file.
	 */
	public boolean importJsonFile(String path);

}
