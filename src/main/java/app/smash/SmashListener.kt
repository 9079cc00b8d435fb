package app.smash

/**
 * Listens to a network adapter's instance ("smash"); [SmashCallbacks] says what it hears.
 */
interface SmashListener
