package database

/** Room's database configuration and invalidation tracker under the names the database class uses. */
typealias DatabaseConfiguration = androidx.room.DatabaseConfiguration
typealias InvalidationTracker = androidx.room.InvalidationTracker
