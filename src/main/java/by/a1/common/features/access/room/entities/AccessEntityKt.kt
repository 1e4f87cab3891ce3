package by.a1.common.features.access.room.entities
