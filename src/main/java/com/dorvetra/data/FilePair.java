/*
 * Holds a source and destination string pair for update files and headers.
 */
package com.dorvetra.data;

public class FilePair {

	private String source, destination;
	
	public FilePair(String source, String destination) {
		this.source = source;
		this.destination = destination;
	}
	
}
