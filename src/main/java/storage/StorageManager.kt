package storage

/**
 * Storage of the home screen (held by HomeActivity, no members used).
 */
class StorageManager
