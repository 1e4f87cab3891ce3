package by.a1.datastore.repository
