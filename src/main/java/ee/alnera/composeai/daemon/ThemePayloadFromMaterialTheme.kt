package ee.alnera.composeai.daemon

import androidx.compose.material3.ColorScheme
import androidx.compose.material3.Shapes
import androidx.compose.material3.Typography
import androidx.compose.ui.graphics.toArgb
import ee.alnera.composeai.data.theme.ThemePayload

/** Snapshot of a MaterialTheme triple: colours as `#AARRGGBB`, text sizes in sp, shapes as text. */
fun themePayloadFromMaterialTheme(colors: ColorScheme, typography: Typography, shapes: Shapes): ThemePayload =
  ThemePayload(
    colorScheme = listOf(
      ColorScheme::primary, ColorScheme::onPrimary, ColorScheme::primaryContainer,
      ColorScheme::onPrimaryContainer, ColorScheme::inversePrimary, ColorScheme::secondary,
      ColorScheme::onSecondary, ColorScheme::secondaryContainer, ColorScheme::onSecondaryContainer,
      ColorScheme::tertiary, ColorScheme::onTertiary, ColorScheme::tertiaryContainer,
      ColorScheme::onTertiaryContainer, ColorScheme::background, ColorScheme::onBackground,
      ColorScheme::surface, ColorScheme::onSurface, ColorScheme::surfaceVariant,
      ColorScheme::onSurfaceVariant, ColorScheme::surfaceTint, ColorScheme::inverseSurface,
      ColorScheme::inverseOnSurface, ColorScheme::error, ColorScheme::onError,
      ColorScheme::errorContainer, ColorScheme::onErrorContainer, ColorScheme::outline,
      ColorScheme::outlineVariant, ColorScheme::scrim, ColorScheme::surfaceBright,
      ColorScheme::surfaceContainer, ColorScheme::surfaceContainerHigh,
      ColorScheme::surfaceContainerHighest, ColorScheme::surfaceContainerLow,
      ColorScheme::surfaceContainerLowest, ColorScheme::surfaceDim,
    ).associate { it.name to "#%08X".format(it.get(colors).toArgb()) },
    typography = listOf(
      Typography::displayLarge, Typography::displayMedium, Typography::displaySmall,
      Typography::headlineLarge, Typography::headlineMedium, Typography::headlineSmall,
      Typography::titleLarge, Typography::titleMedium, Typography::titleSmall,
      Typography::bodyLarge, Typography::bodyMedium, Typography::bodySmall, Typography::labelLarge,
      Typography::labelMedium, Typography::labelSmall,
    ).associate { it.name to it.get(typography).fontSize.value },
    shapes = listOf(Shapes::extraSmall, Shapes::small, Shapes::medium, Shapes::large, Shapes::extraLarge)
      .associate { it.name to it.get(shapes).toString() },
  )
