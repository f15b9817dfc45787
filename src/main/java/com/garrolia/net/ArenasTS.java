/*
 * Wraps an array of ArenaTS and picks the first arena whose match type is A or B (standard) or C
 * or D (club), storing the pick in a field.
 */
package com.garrolia.net;

public class ArenasTS {
	
	ArenaTS[] value;
	ArenaTS standardArena;
	ArenaTS clubArena;
	
	public ArenaTS[] getValue() {
		return value;
	} 	
	/**
	 * Skips null entries; when nothing matches it returns null and leaves standardArena unchanged.
	 */
	public ArenaTS getStandardArena() {		
		if (value != null && value.length>0)
		{
    		for (ArenaTS arena : value) {
    			if (arena!=null && (arena.getArenaType().equals("A") || arena.getArenaType().equals("B")))
    			{
    				this.standardArena = arena;
    				return arena;
    			}
    		}
    	}
		return null;		
	}
	
	public ArenaTS getClubArena() {		
		if (value != null && value.length>0)
		{
    		for (ArenaTS arena : value) {
    			if (arena!=null && (arena.getArenaType().equals("C") || arena.getArenaType().equals("D")))
    			{
    				this.clubArena = arena;
    				return arena;
    			}
    		}
    	}
		return null;		
	}

}
