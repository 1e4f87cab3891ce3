package by.a1.smartphone.screens

import androidx.fragment.app.Fragment

// Fragment without any content.
class EmptyFragment : Fragment()
