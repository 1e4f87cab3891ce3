package by.a1.common.features.selection
