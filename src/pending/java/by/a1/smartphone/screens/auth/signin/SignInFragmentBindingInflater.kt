/*
 * Exposes FragmentSignInBinding.inflate as a three-argument function object for code expecting an
 * inflater, parent and attach-flag factory.
 */
package by.a1.smartphone.screens.auth.signin

import android.view.LayoutInflater
import android.view.ViewGroup
import by.a1.smartphone.databinding.FragmentSignInBinding
import kotlin.jvm.internal.FunctionReferenceImpl

/**
 * The superclass records arity 3, the owner class, the method name and its JVM signature.
 */
internal object SignInFragmentBindingInflater : FunctionReferenceImpl(3, FragmentSignInBinding::class.java, "inflate", "inflate(Landroid/view/LayoutInflater;Landroid/view/ViewGroup;Z)Lby/a1/smartphone/databinding/FragmentSignInBinding;", 0), Function3<LayoutInflater, ViewGroup?, Boolean, FragmentSignInBinding> {
    /**
     * The arguments are forwarded unchanged.
     */
    override fun invoke(p1: LayoutInflater, p2: ViewGroup?, p3: Boolean): FragmentSignInBinding {
        return FragmentSignInBinding.inflate(p1, p2, p3)
    }
}
