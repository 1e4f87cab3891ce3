/*
 * Draws text centered on a filled rectangle, oval or rounded-rectangle shape, with an optional
 * border, as a Drawable. Callers start from builder(), may set size, colors, font and border
 * between beginConfig and endConfig, then pick a shape and call a build method, which hands the
 * builder to the private constructor. TextDrawableState copies the builder and prepares the three
 * paints once, and onDraw reads them on every draw, mixing in the alpha and color filter of the
 * Paint that ShapeDrawable supplies. The state is also the ConstantState, so newDrawable rebuilds
 * an equal drawable from the copied builder.
 */
package com.talnemex.textdrawable

import android.content.res.Resources
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.graphics.drawable.ShapeDrawable
import android.graphics.drawable.shapes.OvalShape
import android.graphics.drawable.shapes.RectShape
import android.graphics.drawable.shapes.RoundRectShape
import android.graphics.drawable.shapes.Shape

/**
 * The builder's shape goes to ShapeDrawable, and onDraw fills it with the background paint.
 */
class TextDrawable private constructor(builder: TextDrawable.Builder) : ShapeDrawable(builder.shape) {
    private val state: TextDrawableState = TextDrawableState(builder)

    init {
        // Both default to -1, which Drawable reads as having no intrinsic size.
        intrinsicHeight = builder.height
        intrinsicWidth = builder.width
    }

    override fun onDraw(shape: Shape, canvas: Canvas, paint: Paint) {
        state.backgroundPaint.colorFilter = paint.colorFilter
        // Scales the background color's own alpha by the drawable's paint alpha, e.g. color alpha
        // 200 with paint alpha 128 gives 200*128/255 = 100 in integer math.
        state.backgroundPaint.alpha = Color.alpha(state.source.backgroundColor) * paint.alpha / 255
        shape.draw(canvas, state.backgroundPaint)
        val bounds = bounds
        // The border is drawn only for a positive thickness; the default 0 skips it.
        if (state.borderPaint.strokeWidth > 0) {
            state.borderPaint.colorFilter = paint.colorFilter
            drawBorder(canvas)
        }
        // A negative configured size, the default, falls back to the current bounds.
        val width = if (state.width < 0) bounds.width() else state.width
        val height = if (state.height < 0) bounds.height() else state.height
        state.textPaint.apply {
            colorFilter = paint.colorFilter
            // Without an explicit fontSize the text is half the smaller side, e.g. 120x80 gives
            // 40.
            textSize = (if (state.isTextSizeSpecified) state.textPaint.textSize else null)
                ?: Math.min(width, height).toFloat() / 2
        }

        val textBounds = Rect()
        state.textPaint.getTextBounds(state.text, 0, state.text.length, textBounds)
        // Moving the bounds to the origin makes exactCenterY half the text height, so the baseline
        // sits that far below the middle: height 100 with text 20 tall gives y = 60. Centered
        // alignment puts x at the middle.
        textBounds.offset(-textBounds.left, -textBounds.top)
        canvas.drawText(
            state.text,
            width / 2f,
            height / 2 + textBounds.exactCenterY(),
            state.textPaint
        )
    }

    /**
     * Returning the shared state lets the framework clone this drawable via newDrawable.
     */
    override fun getConstantState(): ConstantState? {
        return state
    }

    /**
     * The shape is cloned, so the builder kept for newDrawable does not share a shape with the
     * caller's builder.
     */
    private fun copyOf(b: Builder): Builder = Builder().also {
        it.width = b.width
        it.height = b.height
        it.shape = b.shape.clone()
        it.font = b.font
        it.fontSize = b.fontSize
        it.borderThickness = b.borderThickness
        it.backgroundColor = b.backgroundColor
        it.isBold = b.isBold
        it.toUpperCase = b.toUpperCase
        it.textColor = b.textColor
        it.text = b.text
        it.radius = b.radius
    }

    private fun drawBorder(canvas: Canvas) {
        // Insetting by half the stroke width keeps the stroke, which is centered on the path,
        // inside the bounds.
        val rect = RectF(bounds)
        rect.inset(state.borderPaint.strokeWidth / 2, state.borderPaint.strokeWidth / 2)
        val shape = state.shape

        // Any RectShape that is neither an oval nor a round rect gets a plain rectangle border.
        when (shape) {
            is OvalShape -> {
                canvas.drawOval(rect, state.borderPaint)
            }
            is RoundRectShape -> {
                // Uses the single radius stored by roundRect for both corner axes.
                canvas.drawRoundRect(
                    rect,
                    state.radius,
                    state.radius,
                    state.borderPaint
                )
            }
            else -> {
                canvas.drawRect(rect, state.borderPaint)
            }
        }
    }

    override fun mutate(): Drawable {
        val mutableDrawable = super.mutate()

        // After mutation the ShapeDrawable's own constant state is kept, and the state reports
        // changing configurations and theme support from it.
        state.shapeState = super.getConstantState()

        return mutableDrawable
    }

    /**
     * Each newDrawable overload builds a new drawable from a copy of the builder, so users of this
     * state do not share one instance.
     */
    private inner class TextDrawableState internal constructor(builder: Builder) : ConstantState() {
        /**
         * Copy used by every newDrawable overload; the paints and fields below come from the
         * original builder.
         */
        val source: Builder = copyOf(builder)
        val textPaint:Paint
        val borderPaint: Paint
        val backgroundPaint: Paint
        val width: Int
        val height: Int
        val text: String
        var shapeState: ConstantState? = null
        val radius: Float
        val shape: RectShape
        /**
         * Separates an explicit font size from the -1 default, which onDraw replaces with a size
         * based on the drawable's dimensions.
         */
        val isTextSizeSpecified: Boolean = builder.fontSize >= 0

        init {
            textPaint = Paint().apply {
                color = builder.textColor
                isAntiAlias = true
                isFakeBoldText = builder.isBold
                style = Paint.Style.FILL
                typeface = builder.font
                textSize = builder.fontSize
                textAlign = Paint.Align.CENTER
            }

            borderPaint = Paint().apply {
                // The border reuses the text color.
                color = builder.textColor
                style = Paint.Style.STROKE
                strokeWidth = builder.borderThickness
                isAntiAlias = true
            }

            backgroundPaint = Paint().apply {
                color = builder.backgroundColor
                style = Paint.Style.FILL
                isAntiAlias = true
            }

            width = builder.width
            height = builder.height
            text = if (builder.toUpperCase) builder.text.uppercase() else builder.text
            radius = builder.radius
            shape = builder.shape
        }

        private fun getDarkerShade(color: Int): Int {
            return Color.rgb(
                (SHADE_FACTOR * Color.red(color)).toInt(),
                (SHADE_FACTOR * Color.green(color)).toInt(),
                (SHADE_FACTOR * Color.blue(color)).toInt()
            )
        }

        override fun newDrawable(): Drawable {
            return TextDrawable(source)
        }

        override fun newDrawable(res: Resources?): Drawable {
            return TextDrawable(source)
        }

        override fun newDrawable(res: Resources?, theme: Resources.Theme?): Drawable {
            return TextDrawable(source)
        }

        /**
         * Before mutate has run there is no shape state, so no configuration changes and no theme
         * support are reported.
         */
        override fun getChangingConfigurations(): Int {
            return shapeState?.changingConfigurations ?: 0
        }

        override fun canApplyTheme(): Boolean {
            return shapeState?.canApplyTheme() ?: false
        }
    }

    private class Builder :
        IConfigBuilder,
        IShapeBuilder,
        IBuilder {
        /**
         * Negative width and height mean no fixed size, and onDraw then uses the bounds.
         */
        var width: Int = -1
        var height: Int = -1
        var shape: RectShape = RectShape()
        var font: Typeface =  Typeface.create("sans-serif-light", Typeface.NORMAL)
        var fontSize: Float = -1f
        var borderThickness: Float = 0.0f
        var backgroundColor: Int = 0
        var isBold: Boolean = false
        var toUpperCase: Boolean = false
        var textColor: Int = -0x1000000
        var text: String = ""
        var radius: Float = 0f

        override fun width(width: Int): IConfigBuilder {
            this.width = width
            return this
        }

        override fun height(height: Int): IConfigBuilder {
            this.height = height
            return this
        }

        override fun textColor(color: Int): IConfigBuilder {
            this.textColor = color
            return this
        }

        override fun withBorder(thickness: Float): IConfigBuilder {
            this.borderThickness = thickness
            return this
        }

        override fun useFont(font: Typeface): IConfigBuilder {
            this.font = font
            return this
        }

        override fun fontSize(size: Float): IConfigBuilder {
            this.fontSize = size
            return this
        }

        override fun bold(): IConfigBuilder {
            this.isBold = true
            return this
        }

        override fun toUpperCase(): IConfigBuilder {
            this.toUpperCase = true
            return this
        }

        /**
         * beginConfig and endConfig return the same builder under another interface, so
         * configuration calls come before the shape choice.
         */
        override fun beginConfig(): IConfigBuilder {
            return this
        }

        override fun endConfig(): IShapeBuilder {
            return this
        }

        override fun rect(): IBuilder {
            this.shape = RectShape()
            return this
        }

        override fun round(): IBuilder {
            this.shape = OvalShape()
            return this
        }

        /**
         * All eight radii, an x and a y for each corner, get the same value; the radius is also
         * kept for drawing the border.
         */
        override fun roundRect(radius: Int): IBuilder {
            this.radius = radius.toFloat()
            val radii = floatArrayOf(
                this.radius,
                this.radius,
                this.radius,
                this.radius,
                this.radius,
                this.radius,
                this.radius,
                this.radius
            )
            // Null inset and inner radii give a solid rounded rectangle with no hole.
            this.shape = RoundRectShape(radii, null, null)
            return this
        }

        /**
         * Each shortcut sets its shape and then calls build, replacing any shape chosen earlier.
         */
        override fun buildRect(text: String, backgroundColor: Int): TextDrawable {
            rect()
            return build(text, backgroundColor)
        }

        override fun buildRoundRect(text: String, backgroundColor: Int, radius: Int) : TextDrawable {
            roundRect(radius)
            return build(text, backgroundColor)
        }

        override fun buildRound(text: String, backgroundColor: Int): TextDrawable {
            round()
            return build(text, backgroundColor)
        }

        /**
         * The builder itself goes to the new drawable, whose state copies it.
         */
        override fun build(text: String, color: Int): TextDrawable {
            this.backgroundColor = color
            this.text = text
            return TextDrawable(this)
        }
    }

    companion object {
        private const val SHADE_FACTOR = 0.9f

        /**
         * Entry point for the fluent chain, starting at the shape stage.
         */
        fun builder(): IShapeBuilder = Builder()
    }


    interface IShapeBuilder {
        fun beginConfig(): IConfigBuilder
        fun rect(): IBuilder
        fun round(): IBuilder
        fun roundRect(radius: Int): IBuilder
        fun buildRect(text: String, backgroundColor: Int): TextDrawable
        fun buildRoundRect(text: String, color: Int, radius: Int): TextDrawable
        fun buildRound(text: String, backgroundColor: Int): TextDrawable
    }


    /**
     * Each setter returns the same stage, so calls chain until endConfig.
     */
    interface IConfigBuilder {
        fun width(width: Int): IConfigBuilder
        fun height(height: Int): IConfigBuilder
        fun textColor(color: Int): IConfigBuilder
        fun withBorder(thickness: Float): IConfigBuilder
        fun useFont(font: Typeface): IConfigBuilder
        fun fontSize(size: Float): IConfigBuilder
        fun bold(): IConfigBuilder
        fun toUpperCase(): IConfigBuilder
        fun endConfig(): IShapeBuilder
    }


    interface IBuilder {
        fun build(text: String, color: Int): TextDrawable
    }
}
