package net.mivorio.dev31753.app33035;

enum ShuffleMode {
    SEQUENTIAL,
    SHUFFLE
}
