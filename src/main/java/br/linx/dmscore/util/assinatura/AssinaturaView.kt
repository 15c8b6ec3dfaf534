package br.linx.dmscore.util.assinatura

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View

/**
 * The surface the user signs on: each touch stroke is added to one path, drawn in black on white.
 */
class AssinaturaView(context: Context, attrs: AttributeSet?) : View(context, attrs) {

  private val path = Path()
  private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
    color = Color.BLACK
    style = Paint.Style.STROKE
    strokeWidth = 5f
    strokeJoin = Paint.Join.ROUND
    strokeCap = Paint.Cap.ROUND
  }

  override fun onDraw(canvas: Canvas) {
    canvas.drawColor(Color.WHITE)
    canvas.drawPath(path, paint)
  }

  override fun onTouchEvent(event: MotionEvent): Boolean {
    when (event.action) {
      MotionEvent.ACTION_DOWN -> path.moveTo(event.x, event.y)
      MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP -> path.lineTo(event.x, event.y)
      else -> return false
    }
    invalidate()
    return true
  }

  fun limpar() {
    path.reset()
    invalidate()
  }

  /** The drawing at the view's size (a default size while the view is not laid out yet). */
  fun toBitmap(): Bitmap {
    val bitmap = Bitmap.createBitmap(if (width > 0) width else 600, if (height > 0) height else 300, Bitmap.Config.ARGB_8888)
    draw(Canvas(bitmap))
    return bitmap
  }
}
