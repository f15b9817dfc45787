package com.garrolia.kniffel.live.poke;

/**
 * The class the summary screens create, as for the other dialogs. PokeDialogFragment has no views
 * to bind or beans to inject, so nothing is added here.
 */
public final class PokeDialogFragment_ extends PokeDialogFragment {
}
