package net.mivorio.dev31753.app33035;

/**
 * Audio focus levels the service can hold, ordered from none to full.
 */
enum AudioFocusState {
    /** We don't have audio focus, and can't duck */
    NoFocusNoDuck,

    /** We don't have focus, but can duck (play at a low volume)  */
    NoFocusCanDuck,

    /** We have full audio focus */
    Focused
}
